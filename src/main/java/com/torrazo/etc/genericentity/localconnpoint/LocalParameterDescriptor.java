package com.torrazo.etc.genericentity.localconnpoint;

import com.torrazo.etc.genericentity.ParameterDescriptorImpl;
import com.torrazo.etc.genericentity.parameters.ParameterStaticsFactorySingleton;

/**
 * Descriptor of a free-form string parameter of a local connection or connection point. It has no
 * default.
 */
class LocalParameterDescriptor extends ParameterDescriptorImpl<String>
{
    LocalParameterDescriptor(String parameterName)
    {
        super(ParameterStaticsFactorySingleton.getFactory(String.class));
        setName(parameterName);
    }
}
