/*
 * Declares an empty public class with no fields or methods.
 */
package in.peltetro;

public class Main {
}
