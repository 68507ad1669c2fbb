/*
 * Plain stand-in for Baidu's location service (not served): ChatFragment only declares fields
 * of this type and calls nothing on them.
 */
package com.baidu.location;

public class LocationClient {
}
