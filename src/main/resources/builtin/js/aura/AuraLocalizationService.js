/**
 * Dates, times, numbers and currencies in the user's locale.
 * @constructor
 */
function AuraLocalizationService() {
}
