/*
 * Checked exception that carries a failed component's name, the error text and the field names the
 * error concerns. The field list is copied at construction and handed back as the live internal
 * list.
 */
package com.norvadex.salesforce.client.impl.deploy;

import java.util.ArrayList;
import java.util.List;

public class MetadataDeployException extends Exception {
    private final String myName;
    private final String myError;
    private final List<String> myFields = new ArrayList<String>();

    public MetadataDeployException(String name, String error, List<String> fields){
        myName = name;
        myError = error;
        myFields.addAll(fields);
    }

    public String getName(){
        return myName;
    }

    public List<String> getFieldsAffectedError(){
        return myFields;
    }

    public String getError(){
        return myError;
    }

}
