/**
 * Writes to the browser's console in debug mode.
 * @constructor
 */
function Logger() {
}

/**
 * Writes the value to the console.
 * @platform
 */
Logger.prototype.log = function(value, error) {
};
