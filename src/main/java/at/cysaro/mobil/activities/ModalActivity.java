/*
 * Adds no code, so it behaves exactly like MainActivity under a separate activity class.
 */
package at.cysaro.mobil.activities;

public class ModalActivity extends MainActivity {}
