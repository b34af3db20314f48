<!--Webtools Visual: tap an element of the page to pick it; the picked one is outlined.-->
<script>
$(function () {
	var picked = null;
	$(document).on("click", "body *", function (e) {
		e.stopPropagation();
		if (picked) {
			$(picked).css("outline", "");
		}
		picked = this;
		$(picked).css("outline", "2px solid #5aa0ff");
	});
});
</script>
