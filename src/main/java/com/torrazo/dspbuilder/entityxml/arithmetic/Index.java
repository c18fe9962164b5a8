/*
 * Groups twenty arithmetic entity file names in one XMLEntities annotation, and the class itself
 * has no members.
 */
package com.torrazo.dspbuilder.entityxml.arithmetic;

import com.torrazo.dspbuilder.blockgen.XMLEntities;

@XMLEntities(files={
		"BarrelShifter", 
		"BitSumProducts",
		"Comparator",
		"Counter",
		"Differentiator",
		"Divider",
		"Gain",
		"IncDec",
		"Integrator",
		"Magnitude",
		"Multiplier",
		"MultiplyAccumulate",
		"MultiplyAdd",
		"MultiplyAddStratixIII",
		"ParallelAdder",
		"PipelineAdder",
		"Product",
		"SOPTAP",
		"SquareRoot",
		"SumOfProducts"
	})
public class Index {}
