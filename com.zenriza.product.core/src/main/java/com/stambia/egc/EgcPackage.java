/*
 * Builds an Ecore package in code at class load and exposes it through eINSTANCE. It has three
 * classes, Engine, Engines and Configuration, linked by many-valued containment references. Its
 * factory makes Engine objects instances of EngineImpl while the other classes stay dynamic.
 */
package com.stambia.egc;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The model of the engine configuration (.egc) file, built by hand: the root Configuration holds
 * Engines elements, each holding Engine elements with the string attributes name, server, port,
 * user and password.
 */
public class EgcPackage extends EPackageImpl {

	public static final EgcPackage eINSTANCE = new EgcPackage();

	private EgcPackage() {
		super(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				return "Engine".equals(eClass.getName()) ? new EngineImpl(eClass) : super.create(eClass);
			}
		});
		setName("egc");
		setNsPrefix("egc");
		// XMI files must declare this namespace for their egc elements to resolve to this package.
		setNsURI("http://www.stambia.com/egc");
		EClass engine = createEClass("Engine", null);
		for (String name : new String[] { "name", "server", "port", "user", "password" }) {
			EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
			attribute.setName(name);
			attribute.setEType(EcorePackage.Literals.ESTRING);
			engine.getEStructuralFeatures().add(attribute);
		}
		// Engine is created first because Engines needs it as its child type, and Engines comes
		// before Configuration for the same reason.
		createEClass("Configuration", createEClass("Engines", engine));
	}

	private EClass createEClass(String name, EClass child) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		getEClassifiers().add(eClass);
		if (child != null) {
			EReference children = EcoreFactory.eINSTANCE.createEReference();
			// The lower-cased child name gives Configuration the reference "engines" and Engines
			// the reference "engine", which are the element names used in the file.
			children.setName(child.getName().toLowerCase());
			children.setEType(child);
			children.setContainment(true);
			// -1 makes the reference unbounded.
			children.setUpperBound(-1);
			eClass.getEStructuralFeatures().add(children);
		}
		return eClass;
	}
}
