/**
 * Applies style tokens at run time.
 * @constructor
 */
function AuraStyleService() {
}
