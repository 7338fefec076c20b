/*
 * Callback interface that hands two int values, firstNumber then secondNumber, to the implementer.
 */
package com.telnozo.starfactory.listener;

public interface ISearchNumberListener {
    void searchNumber(int firstNumber, int secondNumber);
}
