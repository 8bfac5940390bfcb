// Stand-in for the Tapjoy SDK's action request (purchase or reward), handed to placement listeners.
package com.tapjoy;

public interface TJActionRequest {
}
