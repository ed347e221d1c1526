/*
 * Expression node for SOSL, with no accessors of its own.
 */
package com.norvadex.gen.apex.psi;


public interface ApexSoslExpression extends ApexExpression {

}
