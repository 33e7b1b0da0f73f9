package com.alritra.gamesdk.log.gasdk;

import com.calrivik.log.builder.ParamsBuilder;

/**
 * STAND-IN for the maker's SDKParamsBuilder (com.alritra.gamesdk): gives the project's ParamsBuilder.
 */
public class SDKParamsBuilder {

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }
}
