/*
 * Class with no members, so it holds no constants.
 */
package com.velredor.longconn.enums;

public class ServerConstants {
}
