/*
 * Enum of API kinds, each carrying the string code that getApiType returns.
 */
package unnamed;

public enum ApiType {
    ISV_OPEN_API("isv_open_api");

    private String apiType;

    ApiType(String apiType) {
        this.apiType = apiType;
    }
    public String getApiType() {
        return apiType;
    }
}
