/*
 * Declares an empty public class with no fields or methods.
 */
package com.calrolix.cheyihui.view.act;

public class EmptyAct {
}
