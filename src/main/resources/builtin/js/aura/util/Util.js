/**
 * Utilities for components, as $A.util.
 * @constructor
 */
function Util() {
}

/**
 * Whether the value is undefined, null, an empty string or an empty array.
 * @platform
 */
Util.prototype.isEmpty = function(value) {
};
