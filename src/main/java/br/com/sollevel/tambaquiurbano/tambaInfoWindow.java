/*
 * Declares an empty class with no fields or methods.
 */
package br.com.sollevel.tambaquiurbano;

public class tambaInfoWindow {
}
