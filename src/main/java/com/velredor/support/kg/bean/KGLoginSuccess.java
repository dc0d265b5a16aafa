/*
 * Declares an empty type with no fields or methods.
 */
package com.velredor.support.kg.bean;

public class KGLoginSuccess {
}
