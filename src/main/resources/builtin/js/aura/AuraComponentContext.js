/**
 * The context of the current request: mode, application and loaded definitions.
 * @constructor
 */
function AuraComponentContext() {
}
