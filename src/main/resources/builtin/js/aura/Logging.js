/**
 * Shows errors and warnings.
 * @constructor
 */
function Logging() {
}

/**
 * Shows the error to the user.
 * @platform
 */
Logging.prototype.reportError = function(message, error) {
};

/**
 * Writes a warning to the browser's console.
 * @platform
 */
Logging.prototype.warning = function(message, error) {
};
