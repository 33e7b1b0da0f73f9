package net.aihelp.ui.listener;

/**
 * STAND-IN for the customer-service SDK's init callback (net.aihelp).
 */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
