/*
 * Adapts CaseBlock to the generic IStringableFactory contract so the parameter can be turned to
 * and from text, with parsing done by CaseBlock.createFromString and printing by its own toString.
 */
package com.torrazo.dspbuilder.blockgen.parameters;

import com.torrazo.dspbuilder.common.caseblockutil.CaseBlock;
import com.torrazo.etc.genericentity.parameters.factory.IStringableFactory;

public class CaseBlockFactory implements IStringableFactory<CaseBlock> {

	@Override
	public CaseBlock createFromString(String parameterString) {
		return CaseBlock.createFromString(parameterString);
	}

	@Override
	public Class<CaseBlock> getType() {
		return CaseBlock.class;
	}

	@Override
	public String toString(CaseBlock parameterObject) {
		return parameterObject.toString();
	}

}
