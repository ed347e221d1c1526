({
    handleClick : function(component, event, helper) {
        helper.load(component);
    }
})
