/*
 * Pairs a type string with a plugnName string; the two-argument constructor sets both at once,
 * while the empty one leaves both null for the setters.
 */
package com.beltato.supersdk.model;

public class PlugnConfig
{
    private String type;

    private String plugnName;

    public PlugnConfig(String type, String plugnName){
        this.type = type;
        this.plugnName = plugnName;
    }

    public PlugnConfig(){}

    public String getPlugnName()
    {
        return plugnName;
    }

    public void setPlugnName(String plugnName)
    {
        this.plugnName = plugnName;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
