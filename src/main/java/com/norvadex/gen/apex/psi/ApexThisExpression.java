/*
 * Expression node for this, with no accessors of its own.
 */
package com.norvadex.gen.apex.psi;


public interface ApexThisExpression extends ApexExpression {

}
