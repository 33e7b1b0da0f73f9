/* Stand-in for the maker's native helper library libnicai: NativeIn loads it in its static block.
 * The real library is not here; this one exports nothing. */
