/**
 * The framework's internal namespaces; not for components.
 */
$A.ns = {};
