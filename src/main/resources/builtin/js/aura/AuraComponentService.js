/**
 * Creates and finds components.
 * @constructor
 */
function AuraComponentService() {
}

/**
 * Creates a component from its type ("c:card") and attributes; the callback gets the new component and its status.
 * @platform
 */
AuraComponentService.prototype.createComponent = function(type, attributes, callback) {
};

/**
 * Creates several components; the callback gets them as an array.
 * @platform
 */
AuraComponentService.prototype.createComponents = function(components, callback) {
};

/**
 * The component of the given global id.
 * @platform
 */
AuraComponentService.prototype.getComponent = function(identifier) {
};
