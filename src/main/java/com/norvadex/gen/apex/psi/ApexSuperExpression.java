/*
 * Expression node for super, with no accessors of its own.
 */
package com.norvadex.gen.apex.psi;


public interface ApexSuperExpression extends ApexExpression {

}
