/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.lorrerex.wecast.controller;

public class MainController {
}
