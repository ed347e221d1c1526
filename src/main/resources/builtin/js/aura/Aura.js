/**
 * The framework's namespace of classes.
 */
var Aura = {};
