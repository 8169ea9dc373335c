package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.valmeren.test.regression.typesafe.bin_xml_Manager;
import com.valmeren.test.regression.typesafe.binreturninoutreturn;
import com.valmeren.test.regression.typesafe.nodereturninoutreturn;
import com.valmeren.test.regression.typesafe.xml_bin_structin;
import com.valmeren.test.regression.typesafe.xml_bin_structout;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;
import com.valmeren.xml.util.DOMWriter;

import org.w3c.dom.Node;

/**
 * Class to test the usage of Binary and XMLNode datatypes.<br>
 * The following methods are used within this test :<br>
 * copybin : sending a binary and receiving the same binary back<br>
 * copynode : sending an XML-Node subtree and receiving the same node back<br>
 * copy_xml_bin_bo : sending a BusinessObject with Binaries and XMLs in and receiving it back<br>
 * nodereturninout : DLL method with XML node inout and return<br>
 * binreturninout  : DLL method with binary inout and return<br>
 */

public class Testcode_BIN_XML extends Testutils {
 // -------------------------------------------------------------------------

 /**
  *	method to test a businessobject with 2 binaries and 2 nodes, attributes and elements 
  *	the data will be send to the backend and rertrieved from there.
  *	@param bin_xmlManager initialized manager within which the testdata has to be send and retrieved
  */
  public static void test_copy_XML_BIN_struct(bin_xml_Manager bin_xmlManager) {
    startTest("DLL call with BusinessObject with XMLs and Binaries in, out");
 
    try {
      // Index 0 is never written and keeps the array default 0, so every slot still equals
      // (byte)i; above 127 the cast wraps, e.g. (byte)200 is -56.
      byte bin1[]= new byte[256];
      for (int i=255; i>0; i--)
        bin1[i] =(byte)i;
 
      // The same TestNode tree with TAG1..TAG3 is built in each XML test, so serialized outputs
      // can be compared across tests.
      Node node1 = new ElementImpl("TestNode");
      Node tag = null;
 
      tag = new ElementImpl("TAG1");
      new TextImpl("Value1");
      tag.appendChild( new TextImpl("Value1_") );
      node1.appendChild(tag);
 
      tag = new ElementImpl("TAG2");
      tag.appendChild( new TextImpl ("Value2_") );
      node1.appendChild(tag);
 
      tag = new ElementImpl("TAG3");
      tag.appendChild( new TextImpl ("Value3_") );
      node1.appendChild(tag);
 
      xml_bin_structin bObj = new xml_bin_structin();
 
      // The same array and the same node go into both the element and the attribute field, so each
      // returned field is checked against identical input.
      bObj.setBinary01(bin1);
      bObj.setBinary_attr01(bin1);
      bObj.setXmlnode01(node1);
      bObj.setXmlnode_attr01(node1);
      // Only BoiException is caught; a null field in the returned structure would surface as an
      // unchecked exception from the comparisons below.
      xml_bin_structout bObjRes = bin_xmlManager.copy_xml_bin_bo(bObj).getXml_bin_structout();
 
      boolean identical = true;
 
      // Nodes are compared by their serialized text, because DOM nodes from separate trees are
      // different objects even when their content matches.
      DOMWriter domW1 = new DOMWriter(bObj.getXmlnode01());
      DOMWriter domW2 = new DOMWriter(bObjRes.getXmlnode01());
 
      if (!domW1.toString().equals( domW2.toString() ))
        identical = false;
 
      domW1 = new DOMWriter(bObj.getXmlnode_attr01());
      domW2 = new DOMWriter(bObjRes.getXmlnode_attr01());
 
      if (!domW1.toString().equals( domW2.toString() ))
        identical = false;
 
      // Lengths are checked first so the index loop cannot run past the shorter array; arrays are
      // compared byte by byte because == on arrays compares references.
      if (bObj.getBinary01().length == bObjRes.getBinary01().length) {
        for (int i=0; i<bObj.getBinary01().length; i++) {
          if (bObj.getBinary01()[i] != bObjRes.getBinary01()[i]) {
            identical = false;
            break;
          }
 
        }
      }
      else {
        identical = false;
      }
 
      if (bObj.getBinary_attr01().length == bObjRes.getBinary_attr01().length) {
        for (int i=0; i<bObj.getBinary_attr01().length; i++) {
          if (bObj.getBinary_attr01()[i] != bObjRes.getBinary_attr01()[i]) {
            identical = false;
            break;
          }
 
        }
      }
      else {
        identical = false;
      }
 
      // All four fields must match for a pass; any single mismatch fails the whole structure test.
      if (identical) {
        endTest(true);
      }
      else {
        endTest(false);
        log_PrintLn("structures are not equal, check logfile");
      }
 
    }
    catch (BoiException e) {
      log_PrintLn("BoiException in BusinessObject with XMLs and Binaries");
      log_PrintLn(e.toString());
      endTest(false);
    }
    return;
  }
 
 // -------------------------------------------------------------------------
  /**
  *	method to test a XMLNode, the data will be send to the backend and retrieved from there  
  *	@param bin_xmlManager initialized manager within which the testdata has to be send and retrieved
  */  
 
  public static void test_copyXMLNode(bin_xml_Manager bin_xmlManager) {
    startTest("DLL call with XMLNode in, out");
 
    try {
 
      String nodeString1;
      String nodeString2;
 
      Node node1 = new ElementImpl("TestNode");
      Node tag = null;
 
      tag = new ElementImpl("TAG1");
      new TextImpl("Value1");
      tag.appendChild( new TextImpl("Value1_") );
      node1.appendChild(tag);
 
      tag = new ElementImpl("TAG2");
      tag.appendChild( new TextImpl ("Value2_") );
      node1.appendChild(tag);
 
      tag = new ElementImpl("TAG3");
      tag.appendChild( new TextImpl ("Value3_") );
      node1.appendChild(tag);
 
      // copynode returns a result holder; only its second node is the copy sent back.
      Node node2 = bin_xmlManager.copynode(node1).getNode2();
 
      DOMWriter domW1 = new DOMWriter(node1);
      DOMWriter domW2 = new DOMWriter(node2);
 
      // The declaration is prepended only to the input, so the test passes only when the returned
      // node's serialized text starts with this declaration and the rest matches exactly.
      nodeString1 = "<?xml version=\"1.0\"?>" + domW1.toString();
      nodeString2 =  domW2.toString();
 
      if (nodeString1.equals(nodeString2)) {
        endTest(true);
      }
      else {
        log_PrintLn("copynode data error, xml trees are not equal ");
        log_PrintLn("NodeIn  = '" + nodeString1 + "'");
        log_PrintLn("NodeOut = '" + nodeString2 + "'");
        endTest(false);
      }
    }
    catch (BoiException e) {
      log_PrintLn("BoiException in copynode");
      log_PrintLn(e.toString());
      endTest(false);
    }
    return;
  }
 // -------------------------------------------------------------------------
 
  /**
  *	method to test a byte[], the data will be send to the backend and retrieved from there  
  *	@param bin_xmlManager initialized manager within which the testdata has to be send and retrieved
  */
 
  public static void test_copyBinary(bin_xml_Manager bin_xmlManager) {
    startTest("DLL call with Binary in, out");
 
    try {
      byte binIn[]= null;
      // Unlike the other binary tests, index 0 is written here too; both ways give the same 256
      // values.
      binIn = new byte[256];
      byte binOut[];
      for (int i=0; i<256; i++) {
        binIn[i] = (byte)i;
      }
 
      binOut = bin_xmlManager.copybin(binIn).getBinary2() ;
 
      boolean identical = true;
      // A length mismatch, including an empty returned array, fails the test without comparing
      // bytes.
      if (binIn.length == binOut.length) {
        for (int i=0; i<binIn.length; i++) {
          if (binIn[i] != binOut[i]) {
            identical = false;
            break;
          }
        }
      }
      else {
        identical = false;
      }
 
      if (identical) {
        endTest(true);
      }
      else {
        log_PrintLn("copyBinary data error, Binaries are not equal ");
        log_PrintLn("BinaryIn = '" + binIn.toString()  + "'");
        log_PrintLn("BinaryOut= '" + binOut.toString() + "'");
        endTest(false);
      }
    }
    catch (BoiException e) {
      log_PrintLn("BoiException in copyBinary");
      log_PrintLn(e.toString());
      endTest(false);
    }
 
    return;
  }
 
 // -------------------------------------------------------------------------
  /**
  *	method to test the inout and return fields of a XMLNode, the data will be send to the backend and retrieved from there  
  *	@param bin_xmlManager initialized manager within which the testdata has to be send and retrieved
  */
 
  public static void test_XMLNodereturninout(bin_xml_Manager bin_xmlManager) {
    startTest("DLL call with XMLNode inout & return");
 
    try {
 
      Node node2 = null;
      String nodeString1;
      String nodeString2;
      String nodeString3;
      Node node1 = new ElementImpl("TestNode");
      Node tag = null;
 
      tag = new ElementImpl("TAG1");
      new TextImpl("Value1");
      tag.appendChild( new TextImpl("Value1_") );
      node1.appendChild(tag);
 
      tag = new ElementImpl("TAG2");
      tag.appendChild( new TextImpl ("Value2_") );
      node1.appendChild(tag);
 
      tag = new ElementImpl("TAG3");
      tag.appendChild( new TextImpl ("Value3_") );
      node1.appendChild(tag);
 
      // One call yields two outputs: the method's return value and the modified inout node.
      nodereturninoutreturn ret = bin_xmlManager.nodereturninout(node1);
 
      Node node3 = ret.getNodereturninout();
 
      node2 = ret.get_node();
 
      DOMWriter domW1 = new DOMWriter(node1);
      DOMWriter domW2 = new DOMWriter(node3);
      DOMWriter domW3 = new DOMWriter(node2);
 
      nodeString1 = domW1.toString();
      nodeString2 = domW2.toString();
      nodeString3 = domW3.toString();
 
      // Passes only when the return value and the inout value agree and both differ from the
      // input, so the backend must change the node rather than echo it.
      if (nodeString2.equals(nodeString3) && !nodeString2.equals(nodeString1)) {
        endTest(true);
      }
      else {
        endTest(false);
        log_PrintLn("XMLNode inout & return data error,   ");
        log_PrintLn("NodeReturned  = '" + nodeString2 + "'");
        log_PrintLn("NodeInOut     = '" + nodeString3 + "'");
      }
    }
    catch (BoiException e) {
      endTest(false);
      log_PrintLn("BoiException in XMLNode inout & return");
      log_PrintLn(e.toString());
    }
 
    return;
  }
 
 // -------------------------------------------------------------------------
  /**
  *	method to test the inout and return fields of a byte[], the data will be send to the backend and retrieved from there  
  *	@param bin_xmlManager initialized manager within which the testdata has to be send and retrieved
  */
 
  public static void test_Binaryreturninout(bin_xml_Manager bin_xmlManager) {
    startTest("DLL call with Binary inout & return");
 
    try {
      byte binIn[]  = null;
      byte binInOut[]  = null;
      byte binReturned[]= null;
 
      binIn = new byte[256];
      for (int i=255; i>0; i--)
        binIn[i] =(byte)i;
 
      // The input array itself is not compared; only the inout copy and the return value must
      // agree with each other.
      binreturninoutreturn ret = bin_xmlManager.binreturninout(binIn);
 
      binInOut    = ret.get_bin();
      binReturned = ret.getBinreturninout();
 
      boolean identical = true;
      // The loop indexes both arrays by binReturned.length, which is safe only because the lengths
      // were found equal.
      if (binInOut.length == binReturned.length) {
        for (int i=0; i<binReturned.length; i++) {
          if (binReturned[i] != binInOut[i]) {
            identical = false;
            break;
          }
        }
      }
      else {
        identical = false;
      }
 
      if (identical) {
        endTest(true);
      }
      else {
        endTest(false);
        log_PrintLn("Binary inout & return data error,   ");
        log_PrintLn("BinaryReturned  = '" + binReturned.toString() + "'");
        log_PrintLn("BinaryInOut     = '" + binInOut.toString()    + "'");
      }
    }
    catch (BoiException e) {
      endTest(false);
      log_PrintLn("BoiException in Binary inout & return");
      log_PrintLn(e.toString());
    }
 
    return;
  }
 
 // -------------------------------------------------------------------------
 
  /**
  *	method for testing different methods. this method will be called from the main test procedure.
  *	it initialized the manager for the typesafe generated code and calls all test mehtods
  *	@see bin_xml_Manager
  *   @see test_copy_XML_BIN_struct
  *   @see test_copyXMLNode
  *   @see test_XMLNodereturninout
  *   @see test_Binaryreturninout
  *   @see test_copyBinary
  */  
 
  public static void test_BIN_XML_Datatype() {
    log_PrintLn ("------ DLL calls with XMLNode and Binary Datatype --------");
    log_PrintLn ("");
    log_Print (" - creating & initialize manager");
    try {
      bin_xml_Manager bin_xmlManager = new bin_xml_Manager();
      // The manager must be initialized against the server component before any test method uses
      // it.
      bin_xmlManager.initialize(B3test.server_comp);
      if (bin_xmlManager != null) {
        log_PrintLn (" Ok");
        log_PrintLn ("");
        log_PrintLn ("  ----------------------------");
        log_PrintLn ("  Testing the XMLNode datatype");
        log_PrintLn ("  ----------------------------");
        log_PrintLn ("");
        // Test order: XML node, binary, then both in a business object; each test reports its own
        // result, so a failure does not stop the later ones.
        test_copyXMLNode(bin_xmlManager);
        test_XMLNodereturninout(bin_xmlManager);
        
        log_PrintLn ("");
        log_PrintLn ("  ---------------------------");
        log_PrintLn ("  Testing the Binary datatype");
        log_PrintLn ("  ---------------------------");
        log_PrintLn ("");
        test_copyBinary       (bin_xmlManager);
        test_Binaryreturninout(bin_xmlManager);
 
        log_PrintLn ("");
        log_PrintLn ("  --------------------------------------------");
        log_PrintLn ("  Testing Binary & XMLNode in a BusinessObject");
        log_PrintLn ("  --------------------------------------------");
        log_PrintLn ("");
        test_copy_XML_BIN_struct(bin_xmlManager);
 
        log_PrintLn ("");
        log_PrintLn (" - closing this manager");
        log_PrintLn ("");
        // close runs only when no BoiException escaped; an exception jumps to the catch and leaves
        // the manager unclosed.
        bin_xmlManager.close();
      }
      else {
        log_PrintLn(" failed !");
        B3test.failure();
      }
    }
    catch (BoiException e) {
      // Any BoiException from setup or close marks the whole datatype group as failed.
      log_PrintLn(e.toString());
      B3test.failure();
    }
  }
}
