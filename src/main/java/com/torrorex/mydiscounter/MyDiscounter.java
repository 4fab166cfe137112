/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrorex.mydiscounter;

public class MyDiscounter {}
