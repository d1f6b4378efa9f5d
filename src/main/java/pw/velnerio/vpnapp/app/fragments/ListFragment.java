/*
 * Inflates the server list layout, checks that each required child view is present, and wraps them
 * in a view binding kept in a public field for other code to use. A missing view stops view
 * creation with an exception that names its resource.
 */
package pw.velnerio.vpnapp.app.fragments;


import logging.Logger;

import databinding.FragmentListBinding;

import pw.velnerio.vpnapp.R;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the server list view.
 */
public class ListFragment extends Fragment {

	/** The view binding of the list layout */
	public FragmentListBinding binding;
	public final Logger log = Logger.getLogger(getClass());



	/**
	 * Each step stores the ID in missingId before looking it up, so breaking out of the labeled
	 * block leaves the ID of the first absent view for the error message.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		// Look up all child views; the first missing one is reported below
		int missingId;
		lookup: {
			missingId = R.id.hint_text;
			TextView firstText = view.findViewById(missingId);
			if (firstText == null) break lookup;
			missingId = R.id.status_text;
			TextView secondText = view.findViewById(missingId);
			if (secondText == null) break lookup;
			missingId = R.id.primary_button;
			Button firstButton = view.findViewById(missingId);
			if (firstButton == null) break lookup;
			missingId = R.id.secondary_button;
			Button secondButton = view.findViewById(missingId);
			if (secondButton == null) break lookup;
			missingId = R.id.server_list;
			RecyclerView recyclerView = view.findViewById(missingId);
			if (recyclerView == null) break lookup;
			// The root view is cast to ConstraintLayout, so a layout with a different root type
			// throws ClassCastException here.
			ConstraintLayout layout = (ConstraintLayout) view;
			missingId = R.id.view;
			View extraView = view.findViewById(missingId);
			if (extraView == null) break lookup;
			binding = new FragmentListBinding(layout, firstText, secondText, firstButton, secondButton, recyclerView, extraView);
			return layout;
		}
		// Reached only through a break, when a required child view is missing.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);
	}

	/**
	 * The body is empty, so nothing is added to the saved-state bundle.
	 */
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
	}

}
