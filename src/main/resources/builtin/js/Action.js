/**
 * The methods of a server-side action, as component.get("c.name") returns it.
 * @constructor
 */
function Action() {
}

/** Sets the parameters of the Apex method the action calls. */
Action.prototype.setParams = function(config) {};
Action.prototype.setParam = function(key, value) {};
Action.prototype.getParam = function(name) {};
Action.prototype.getParams = function() {};
/** Sets the function to call when the server answers. */
Action.prototype.setCallback = function(scope, callback, name) {};
Action.prototype.getReturnValue = function() {};
Action.prototype.getState = function() {};
Action.prototype.getError = function() {};
Action.prototype.getName = function() {};
Action.prototype.setBackground = function() {};
Action.prototype.isBackground = function() {};
Action.prototype.setStorable = function(config) {};
Action.prototype.setAbortable = function() {};
