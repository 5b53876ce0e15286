/*
 * Pairs an ApiError with a paging Property, each held by reference through getters and setters;
 * either stays null until it is set.
 */
package pelvirel.smklib.http.api.entity;

public class BaseResponse {

    private ApiError error;

    private Property property;

    public ApiError getError() {
        return error;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public Property getProperty() {
        return this.property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }
}
