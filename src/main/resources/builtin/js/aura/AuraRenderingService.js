/**
 * Renders and rerenders components.
 * @constructor
 */
function AuraRenderingService() {
}
