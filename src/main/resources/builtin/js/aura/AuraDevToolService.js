/**
 * Tools for the framework's developers.
 * @constructor
 */
function AuraDevToolService() {
}
