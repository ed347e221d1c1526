/**
 * The browser history of an application.
 * @constructor
 */
function AuraHistoryService() {
}
