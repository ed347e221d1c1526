/**
 * A component in the framework.
 * @constructor
 */
function Component() {
}
