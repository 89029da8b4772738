/*
 * Concrete activity that inherits all behaviour from the abstract base.
 */
package com.pririto.BloodCopter;

public class Main extends com.example.jniexample.Main
{
}
