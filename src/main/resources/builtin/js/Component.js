/**
 * The methods of an Aura component, as controllers and helpers call them on "component".
 * @constructor
 */
function Component() {
}

/** Finds the components with the given aura:id among those this component created. */
Component.prototype.find = function(localId) {};
/** The value of an attribute ("v.name") or a controller action ("c.name"). */
Component.prototype.get = function(key) {};
/** Sets the value of an attribute ("v.name"). */
Component.prototype.set = function(key, value) {};
/** The event the component registered with aura:registerEvent under the given name. */
Component.prototype.getEvent = function(name) {};
Component.prototype.getElement = function() {};
Component.prototype.getElements = function() {};
Component.prototype.getGlobalId = function() {};
Component.prototype.getLocalId = function() {};
Component.prototype.getName = function() {};
Component.prototype.getReference = function(key) {};
Component.prototype.getSuper = function() {};
Component.prototype.getConcreteComponent = function() {};
Component.prototype.isValid = function() {};
Component.prototype.isInstanceOf = function(name) {};
Component.prototype.addHandler = function(eventName, valueProvider, actionExpression) {};
Component.prototype.addEventHandler = function(event, handler, phase) {};
Component.prototype.destroy = function() {};
