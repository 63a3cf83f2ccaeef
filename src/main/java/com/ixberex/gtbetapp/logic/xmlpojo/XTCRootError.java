package com.ixberex.gtbetapp.logic.xmlpojo;

/**
 * Top-level holder of an error response; error is null when the document has none.
 */
public class XTCRootError {
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
