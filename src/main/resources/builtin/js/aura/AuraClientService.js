/**
 * Sends actions to the server.
 * @constructor
 */
function AuraClientService() {
}

/**
 * Queues the action for the server; it runs with the next batch.
 * @platform
 */
AuraClientService.prototype.enqueueAction = function(action) {
};
