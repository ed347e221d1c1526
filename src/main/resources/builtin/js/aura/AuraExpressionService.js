/**
 * Reads and writes global values ("$Label.c.name").
 * @constructor
 */
function AuraExpressionService() {
}

/**
 * The value of a global expression.
 * @platform
 */
AuraExpressionService.prototype.get = function(key, callback) {
};

/**
 * Sets the value of a global expression.
 * @platform
 */
AuraExpressionService.prototype.set = function(key, value) {
};
