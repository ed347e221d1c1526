/**
 * Fires application events.
 * @constructor
 */
function AuraEventService() {
}

/**
 * A new application event of the given type ("e.c:selected").
 * @platform
 */
AuraEventService.prototype.getEvt = function(name) {
};
