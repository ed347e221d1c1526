/**
 * The Aura framework instance, global in components as $A. Its methods are those of the services it borrows.
 * @constructor
 * @borrows AuraClientService#enqueueAction as enqueueAction
 * @borrows AuraComponentService#createComponent as createComponent
 * @borrows AuraComponentService#createComponents as createComponents
 * @borrows AuraComponentService#getComponent as getComponent
 * @borrows AuraExpressionService#get as get
 * @borrows AuraExpressionService#set as set
 * @borrows AuraEventService#getEvt as getEvt
 * @borrows Logging#reportError as reportError
 * @borrows Logging#warning as warning
 * @borrows Logger#log as log
 */
function AuraInstance() {
    /**
     * Utilities for components.
     * @platform
     * @type $A.ns.Util
     */
    this.util = new Aura.Utils.Util();

    /**
     * Dates, times, numbers and currencies in the user's locale.
     * @platform
     * @type AuraLocalizationService
     */
    this.localizationService = new AuraLocalizationService();

    /**
     * The framework's own client service.
     * @type AuraClientService
     */
    this.clientService = new AuraClientService();
}

/**
 * Wraps a function that runs outside the framework's event loop (a timer, a promise) so that it may change components.
 * @platform
 */
$A.getCallback = function(callback) {
};
