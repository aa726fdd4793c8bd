/*
 * Empty class whose only content is the BindingBuildInfo annotation.
 */
package com.drabelix.tvbridge;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {}
