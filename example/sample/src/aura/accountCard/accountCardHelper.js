({
    load : function(component) {
        var action = component.get("c.findAccounts");
        action.setParams({ someName : component.get("v.title") });
        action.setCallback(this, function(response) {
            component.set("v.accounts", response.getReturnValue());
        });
        $A.enqueueAction(action);
    }
})
