/*
 * Implements the call contract's model with no members or state.
 */
package com.lantatro.demo.function.model;

import com.lantatro.demo.function.contract.DoorbellCallContract;

public class DoorbellCallModel implements DoorbellCallContract.Model {

}
