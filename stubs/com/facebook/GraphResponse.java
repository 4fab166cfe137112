// Stand-in for the Facebook SDK's GraphResponse: the stand-in answer carries its data in the JSONObject.
package com.facebook;

/**
 * Carries no error or data here, unlike the SDK's response.
 */
public class GraphResponse {
}
