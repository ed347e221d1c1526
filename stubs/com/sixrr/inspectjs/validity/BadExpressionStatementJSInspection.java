// Stand-in for the JavaScript plug-in's expression-statement inspection (not in the core jar): only its class name is used, for the inspection's short name.
package com.sixrr.inspectjs.validity;

public class BadExpressionStatementJSInspection {
}
