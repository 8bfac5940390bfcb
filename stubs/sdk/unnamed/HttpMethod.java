// Stand-in for the Facebook SDK's HttpMethod.
package unnamed;

public enum HttpMethod {
    GET
}
