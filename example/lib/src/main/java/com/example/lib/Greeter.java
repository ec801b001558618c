/*
 * Prefixes a name with "Hello, "; a null name gives "Hello, null".
 */
package com.example.lib;

public class Greeter {
  public String greet(String name) {
    return "Hello, " + name;
  }
}
