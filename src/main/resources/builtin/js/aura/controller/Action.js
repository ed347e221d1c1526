/**
 * A server-side controller action.
 * @constructor
 */
function Action() {
}
